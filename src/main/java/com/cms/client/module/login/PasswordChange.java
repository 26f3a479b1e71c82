package com.cms.client.module.login;

/**
 * The fields of the change-password form.
 */
public class PasswordChange {

	private final String userId;
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	public PasswordChange(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String s) {
		this.oldPassword = s;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String s) {
		this.newPassword = s;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String s) {
		this.confirmPassword = s;
	}
}
