/*
 * Dealer with an address, a numeric id and a distance; the display name is built from the id, so
 * id 3 gives "经销商3".
 */
package cn.com.alnevex.cc.entity;

/**
 * 经销商
 */
public class Dealer {
	private String addres;
	private int id;
	private int distance;

	public Dealer(String addres, int id, int distance) {
		this.addres = addres;
		this.id = id;
		this.distance = distance;
	}

	public String getCompanyName() {
		return "经销商" + id;
	}

	public String getAddres() {
		return addres;
	}

	public int getDistance() {
		return distance;
	}
}
