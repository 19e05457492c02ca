package com.nornezo.kunshan.bean;

/**
 * The user API's and the SMS server's answer, read with Gson.
 */
public class LoginReturn {
	private String return_message;
	private String user_id;
	private String email;
	private String code;
	private String phone;

	public String getReturn_message() {
		return return_message;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCode() {
		return code;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
