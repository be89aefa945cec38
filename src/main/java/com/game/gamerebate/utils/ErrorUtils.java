package com.game.gamerebate.utils;

import android.content.Context;
import android.widget.Toast;

public class ErrorUtils {
    public static void Error(final Context activity, String EntityData) {
        int errorId;
        if (!OtherUtils.isEmpty(EntityData)) {
            try {
                errorId = Integer.valueOf(EntityData);
            } catch (Exception e) {
                Toast.makeText(activity, EntityData, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            errorId = 999999;
        }
        switch (errorId) {
            case 404:
                EntityData = "网络链接失败";
                break;
            case 710201:
                EntityData = "游戏ID不能为空";
                break;
            case 710202:
                EntityData = "游戏不存在";
                break;
            case 710203:
                EntityData = "\t系统错误";
                break;
            case 710204:
                EntityData = "注册频率过快,休息一会吧";
                break;
            case 710205:
                EntityData = "\t发送频率太快";
                break;
            case 710206:
                EntityData = "短信发送已达上限";
                break;
            case 710207:
                EntityData = "手机号不能为空";
                break;
            case 710208:
                EntityData = "验证码不能为空";
                break;
            case 710209:
                EntityData = "密码不能为空";
                break;
            case 710210:
                EntityData = "短信验证码ID不能为空";
                break;
            case 710211:
                EntityData = "短信验证码错误";
                break;
            case 710212:
                EntityData = "渠道不存在";
                break;
            case 710213:
                EntityData = "此渠道未引入此游戏";
                break;
            case 710214:
                EntityData = "此渠道已被关闭";
                break;
            case 710215:
                EntityData = "游戏已下线";
                break;
            case 710216:
                EntityData = "渠道禁止新增";
                break;
            case 710217:
                EntityData = "渠道不能为空";
                break;
            case 710218:
                EntityData = "账号不能为空";
                break;
            case 710219:
                EntityData = "账号或密码不正确";
                break;
            case 710220:
                EntityData = "账号或密码不正确";
                break;
            case 710221:
                EntityData = "账号已存在";
                break;
            case 710222:
                EntityData = "账号ID不能为空";
                break;
            case 710223:
                EntityData = "此手机号已被绑定";
                break;
            case 710224:
                EntityData = "此账号已绑定过手机";
                break;
            case 710225:
                EntityData = "手机号与绑定手机号不符";
                break;
            case 710226:
                EntityData = "此手机号未绑定过任何账号";
                break;
            case 710227:
                EntityData = "\t此游戏没有礼包";
                break;
            case 710228:
                EntityData = "礼包类型ID不能为空";
                break;
            case 710229:
                EntityData = "此礼包不存在";
                break;
            case 710230:
                EntityData = "礼包已被领取完";
                break;
            case 710231:
                EntityData = "无开服信息";
                break;
            case 710232:
                EntityData = "开服类型不能为空";
                break;
            case 710233:
                EntityData = "没有数据";
                break;
            case 710234:
                EntityData = "暂无客服信息";
                break;
            case 710235:
                EntityData = "旧密码不能为空";
                break;
            case 710236:
                EntityData = "新密码不能为空";
                break;
            case 710237:
                EntityData = "旧密码错误";
                break;
            case 710238:
                EntityData = "手动注册不能纯数字码错误";
                break;
            case 710239:
                EntityData = "发送验证码接口调用类型字段缺失或错误";
                break;
            case 710240:
                EntityData = "礼包尚未开期";
                break;
            case 710241:
                EntityData = "礼包已经结束";
                break;
            case 710242:
                EntityData = "礼包领取完";
                break;
            case 710243:
                EntityData = "礼包领取失败";
                break;
            case 710244:
                EntityData = "解绑账户的账号是手机号";
                break;
            case 710245:
                EntityData = "用户游戏角色ID不能为空";
                break;
            case 710246:
                EntityData = "支付方式参数为空";
                break;
            case 710247:
                EntityData = "支付金额参数缺失";
                break;
            case 710248:
                EntityData = "订单名称参数缺失";
                break;
            case 710249:
                EntityData = "商家订单号缺失";
                break;
            case 710250:
                EntityData = "支付对象参数缺失";
                break;
            case 710251:
                EntityData = "订单号生成失败";
                break;
            case 710252:
                EntityData = "支付金额非法";
                break;
            case 710253:
                EntityData = "用户角色不存在";
                break;
            case 710254:
                EntityData = "用户角色和游戏不匹配";
                break;
            case 710255:
                EntityData = "用户账户ID和角色中账户ID不匹配";
                break;
            case 710256:
                EntityData = "支付方式不存在";
                break;
            case 710257:
                EntityData = "支付方式未启用";
                break;
            case 710258:
                EntityData = "支付失败";
                break;
            case 710259:
                EntityData = "支付回调MD5生成失败";
                break;
            case 710260:
                EntityData = "订单入库失败";
                break;
            case 710261:
                EntityData = "平台币不足";
                break;
            case 710262:
                EntityData = "平台币扣除失败";
                break;
            case 710264:
                EntityData = "支付记录查询错误";
                break;
            case 710265:
                EntityData = "账号已存在";
                break;
            case 710266:
                EntityData = "账号已存在";
                break;
            case 710267:
                EntityData = "当前设备码不同";
                break;
            case 710268:
                EntityData = "主账户不存在";
                break;
            case 710269:
                EntityData = "账户入库失败";
                break;
            case 710270:
                EntityData = "手机唯一标识不能为空";
                break;
            case 710271:
                EntityData = "支付失败";
                break;
            case 710272:
                EntityData = "支付失败";
                break;
            case 710273:
                EntityData = "支付失败";
                break;
            case 710274:
                EntityData = "支付失败";
                break;
            case 710275:
                EntityData = "支付失败";
                break;
            case 710276:
                EntityData = "支付失败";
                break;
            case 710277:
                EntityData = "支付失败";
                break;
            case 710278:
                EntityData = "710278";
                break;
            case 710279:
                EntityData = "710279";
                break;
            case 710280:
                EntityData = "710280";
                break;
            case 710281:
                EntityData = "710281";
                break;
            case 710282:
                EntityData = "710282";
                break;
            case 710283:
                EntityData = "710283";
                break;
            case 710284:
                EntityData = "710284";
                break;
            case 710285:
                EntityData = "不存在该渠道类型";
                break;
            case 710286:
                EntityData = "渠道优惠信息与游戏优惠信息不符";
                break;
            case 710287:
                EntityData = "平台币支付不可折扣";
                break;
            case 710288:
                EntityData = "账号或密码错误";
                break;
            case 999999:
                EntityData = "error";
                break;
            default:
                break;
        }

        if (!OtherUtils.isEmpty(EntityData))
            Toast.makeText(activity, EntityData, Toast.LENGTH_SHORT).show();

    }
}
