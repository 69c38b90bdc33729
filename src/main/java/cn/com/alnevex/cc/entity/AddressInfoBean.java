/*
 * Immutable pair of a place's name and its address, both fixed at construction.
 */
package cn.com.alnevex.cc.entity;

/**
 * 地址信息
 */
public class AddressInfoBean {
	private String name;
	private String address;

	public AddressInfoBean(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
