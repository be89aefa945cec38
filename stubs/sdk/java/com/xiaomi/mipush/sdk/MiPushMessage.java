/*
 * Stand-in for the Xiaomi push SDK's message, which the app receives as the
 * "key_message" extra. Push delivery is an outside service that is not
 * rebuilt: only the message the app reads is kept.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
