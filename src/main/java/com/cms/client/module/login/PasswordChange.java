/*
 * Holds what a user enters in the change-password form: the user id, fixed when the form is
 * created, and the old, new and confirmation passwords, each null until set and stored exactly as
 * given, with nothing compared or validated here.
 */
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

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
}
