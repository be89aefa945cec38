/*
 * Turns a server error value into a short Toast. Text that parses as an integer is looked up in a
 * table of known codes and replaced by a user-facing message. Text that does not parse is shown as
 * it is. Empty text is treated as the sentinel 999999 and shown as "error". Numbers missing from
 * the table keep their own digits as the message, so for non-empty input the user always sees some
 * text.
 */
package com.game.gamerebate.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Has no state. The static Error method is its entry point, and it needs a Context only because
 * Toast.makeText does.
 */
public class ErrorUtils {
    /**
     * The parameter entityData is reused as the message variable. After the switch it holds either
     * the mapped text or the unchanged input, and that value is what gets shown.
     */
    public static void Error(final Context activity, String entityData) {
        int errorId;
        if (!OtherUtils.isEmpty(entityData)) {
            try {
                // Integer.valueOf accepts only an optional sign and decimal digits. "404" gives
                // 404, while "4.04", "abc" or a value beyond int range such as "9999999999" throw
                // and go to the catch below.
                errorId = Integer.valueOf(entityData);
            } catch (Exception e) {
                // Any parse failure is treated as a ready message: it is shown verbatim and the
                // switch is skipped.
                Toast.makeText(activity, entityData, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Empty input takes the 999999 branch, the same one a literal "999999" reaches, so
            // both display "error".
            errorId = 999999;
        }
        // Each case only rewrites entityData, and none returns or shows anything, so the Toast
        // appears once after the switch. Several codes share one message, for example 710219 and
        // 710220, and 710271 through 710277.
        switch (errorId) {
            case 404:
                // 404 is the only code in the table outside the 710xxx range.
                entityData = "网络链接失败";
                break;
            case 710201:
                entityData = "游戏ID不能为空";
                break;
            case 710202:
                entityData = "游戏不存在";
                break;
            case 710203:
                // The messages for 710203, 710205 and 710227 begin with a tab character, which is
                // part of the displayed text.
                entityData = "\t系统错误";
                break;
            case 710204:
                entityData = "注册频率过快,休息一会吧";
                break;
            case 710205:
                entityData = "\t发送频率太快";
                break;
            case 710206:
                entityData = "短信发送已达上限";
                break;
            case 710207:
                entityData = "手机号不能为空";
                break;
            case 710208:
                entityData = "验证码不能为空";
                break;
            case 710209:
                entityData = "密码不能为空";
                break;
            case 710210:
                entityData = "短信验证码ID不能为空";
                break;
            case 710211:
                entityData = "短信验证码错误";
                break;
            case 710212:
                entityData = "渠道不存在";
                break;
            case 710213:
                entityData = "此渠道未引入此游戏";
                break;
            case 710214:
                entityData = "此渠道已被关闭";
                break;
            case 710215:
                entityData = "游戏已下线";
                break;
            case 710216:
                entityData = "渠道禁止新增";
                break;
            case 710217:
                entityData = "渠道不能为空";
                break;
            case 710218:
                entityData = "账号不能为空";
                break;
            case 710219:
                entityData = "账号或密码不正确";
                break;
            case 710220:
                entityData = "账号或密码不正确";
                break;
            case 710221:
                entityData = "账号已存在";
                break;
            case 710222:
                entityData = "账号ID不能为空";
                break;
            case 710223:
                entityData = "此手机号已被绑定";
                break;
            case 710224:
                entityData = "此账号已绑定过手机";
                break;
            case 710225:
                entityData = "手机号与绑定手机号不符";
                break;
            case 710226:
                entityData = "此手机号未绑定过任何账号";
                break;
            case 710227:
                entityData = "\t此游戏没有礼包";
                break;
            case 710228:
                entityData = "礼包类型ID不能为空";
                break;
            case 710229:
                entityData = "此礼包不存在";
                break;
            case 710230:
                entityData = "礼包已被领取完";
                break;
            case 710231:
                entityData = "无开服信息";
                break;
            case 710232:
                entityData = "开服类型不能为空";
                break;
            case 710233:
                entityData = "没有数据";
                break;
            case 710234:
                entityData = "暂无客服信息";
                break;
            case 710235:
                entityData = "旧密码不能为空";
                break;
            case 710236:
                entityData = "新密码不能为空";
                break;
            case 710237:
                entityData = "旧密码错误";
                break;
            case 710238:
                entityData = "手动注册不能纯数字码错误";
                break;
            case 710239:
                entityData = "发送验证码接口调用类型字段缺失或错误";
                break;
            case 710240:
                entityData = "礼包尚未开期";
                break;
            case 710241:
                entityData = "礼包已经结束";
                break;
            case 710242:
                entityData = "礼包领取完";
                break;
            case 710243:
                entityData = "礼包领取失败";
                break;
            case 710244:
                entityData = "解绑账户的账号是手机号";
                break;
            case 710245:
                entityData = "用户游戏角色ID不能为空";
                break;
            case 710246:
                entityData = "支付方式参数为空";
                break;
            case 710247:
                entityData = "支付金额参数缺失";
                break;
            case 710248:
                entityData = "订单名称参数缺失";
                break;
            case 710249:
                entityData = "商家订单号缺失";
                break;
            case 710250:
                entityData = "支付对象参数缺失";
                break;
            case 710251:
                entityData = "订单号生成失败";
                break;
            case 710252:
                entityData = "支付金额非法";
                break;
            case 710253:
                entityData = "用户角色不存在";
                break;
            case 710254:
                entityData = "用户角色和游戏不匹配";
                break;
            case 710255:
                entityData = "用户账户ID和角色中账户ID不匹配";
                break;
            case 710256:
                entityData = "支付方式不存在";
                break;
            case 710257:
                entityData = "支付方式未启用";
                break;
            case 710258:
                entityData = "支付失败";
                break;
            case 710259:
                entityData = "支付回调MD5生成失败";
                break;
            case 710260:
                entityData = "订单入库失败";
                break;
            case 710261:
                entityData = "平台币不足";
                break;
            case 710262:
                entityData = "平台币扣除失败";
                break;
            case 710264:
                entityData = "支付记录查询错误";
                break;
            case 710265:
                entityData = "账号已存在";
                break;
            case 710266:
                entityData = "账号已存在";
                break;
            case 710267:
                entityData = "当前设备码不同";
                break;
            case 710268:
                entityData = "主账户不存在";
                break;
            case 710269:
                entityData = "账户入库失败";
                break;
            case 710270:
                entityData = "手机唯一标识不能为空";
                break;
            case 710271:
                entityData = "支付失败";
                break;
            case 710272:
                entityData = "支付失败";
                break;
            case 710273:
                entityData = "支付失败";
                break;
            case 710274:
                entityData = "支付失败";
                break;
            case 710275:
                entityData = "支付失败";
                break;
            case 710276:
                entityData = "支付失败";
                break;
            case 710277:
                entityData = "支付失败";
                break;
            case 710278:
                // Codes 710278 to 710284 map to their own digits, so the user sees the bare
                // number, the same text the default branch would give.
                entityData = "710278";
                break;
            case 710279:
                entityData = "710279";
                break;
            case 710280:
                entityData = "710280";
                break;
            case 710281:
                entityData = "710281";
                break;
            case 710282:
                entityData = "710282";
                break;
            case 710283:
                entityData = "710283";
                break;
            case 710284:
                entityData = "710284";
                break;
            case 710285:
                entityData = "不存在该渠道类型";
                break;
            case 710286:
                entityData = "渠道优惠信息与游戏优惠信息不符";
                break;
            case 710287:
                entityData = "平台币支付不可折扣";
                break;
            case 710288:
                entityData = "账号或密码错误";
                break;
            case 999999:
                entityData = "error";
                break;
            // Unlisted numbers, including 710263 inside the range, leave entityData as the input;
            // for "710300" the toast reads "710300".
            default:
                break;
        }

        if (!OtherUtils.isEmpty(entityData))
            Toast.makeText(activity, entityData, Toast.LENGTH_SHORT).show();

    }
}
