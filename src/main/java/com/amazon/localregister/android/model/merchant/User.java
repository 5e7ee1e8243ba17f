/*
 * Keeps one lazily created current-user record. The email and user id come from an attached
 * profile when one is set, and the record's own email is the fallback.
 */
package com.amazon.localregister.android.model.merchant;

import com.amazon.localregister.android.utils.StringUtils;
import com.google.gson.annotations.Expose;

/**
 * Current user
 */
public final class User {
	private String email;
	private static User Instance;
	private String role;

	@Expose(serialize = false, deserialize = false)
	private UserProfile userProfile;

	public static synchronized User getInstance() {
        if (Instance == null) {
            Instance = new User();
        }
        return Instance;
 	}

    private User() {

    }

    public final String getRole() {
		return role;
	}

	public final String getEmail() {
		// The profile's email is used only when a profile exists and its email is non-empty;
		// otherwise the stored email field is returned.
		return userProfile != null && !StringUtils.isEmpty(userProfile.getEmail()) ? userProfile.getEmail() : email;
	}

	public final String getUserId() {
		return userProfile == null ? null : userProfile.getUserId();
	}

	public final Boolean isMerchant() {
		return role.equalsIgnoreCase("merchant");
	}

	public final void setUserProfile(final UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
