/*
 * Shows one zoomable image. init puts the url in the fragment's arguments, and onCreateView builds
 * a PhotoView and has xUtils load that url into it.
 */
package com.game.gamerebate.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * 图集浏览的单张图片，可缩放
 */
public class ImageFragment extends Fragment {

    public static ImageFragment init(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Arguments survive the system recreating the fragment, unlike values kept in fields.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getActivity());
        x.image().bind(photoView, getArguments().getString("url"));
        return photoView;
    }
}
