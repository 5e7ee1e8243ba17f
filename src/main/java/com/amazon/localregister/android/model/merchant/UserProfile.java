/*
 * Carries the id, email and name of a user; User reads the email and id from it.
 */
package com.amazon.localregister.android.model.merchant;

/**
 * User profile details
 */
public final class UserProfile {
	private String user_id;
	private String email;
	private String name;

	public final String getEmail() {
		return email;
	}

	public final String getName() {
		return name;
	}

	public final String getUserId() {
		return user_id;
	}
}
