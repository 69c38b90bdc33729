/*
 * Reply holding upload credentials: an error code plus a nested ReturnData with key id, key
 * secret, security token and expiry text. No constructor or setter fills the fields, so they keep
 * their defaults unless filled from outside these methods.
 */
package cn.com.alnevex.cc.entity;

/**
 * 视频上传凭证
 */
public class VideoSecurityBean {
	private int errcode;
	private ReturnData returndata;

	public int getErrcode() {
		return errcode;
	}

	public ReturnData getReturndata() {
		return returndata;
	}

	public static class ReturnData {
		private String access_keyid;
		private String access_keysecret;
		private String security_token;
		private String expiration;

		public String getAccess_keyid() {
			return access_keyid;
		}

		public String getAccess_keysecret() {
			return access_keysecret;
		}

		public String getSecurity_token() {
			return security_token;
		}

		public String getExpiration() {
			return expiration;
		}
	}
}
