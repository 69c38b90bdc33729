package com.dorvavel.Interface;

/**
 * 授权列表监听
 */
public interface GetAuthList {
}
