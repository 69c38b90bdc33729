/*
 * A serializable search result holding an address, a location string and optional longitude and
 * latitude strings.
 */
package cn.com.alnevex.cc.entity;

import java.io.Serializable;

public class SearchItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String addr;
	public String loc;
	public String lng;
	public String lat;
	
	public SearchItem(String addr,String loc,String lng,String lat){
		this.addr=addr;
		this.loc=loc;
		this.lng=lng;
		this.lat=lat;
	}
	/**
	 * lng and lat stay null with this constructor, so readers must check them before use.
	 */
	public SearchItem(String addr,String loc){
		this.addr=addr;
		this.loc=loc;
	}
}
