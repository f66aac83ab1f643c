package com.lanlarel.bean.person;

/**
 * 登录页展示的玩家（用户 ID 与头像），字段取自 UserInfo。
 */
public class Player extends UserInfo {


}
