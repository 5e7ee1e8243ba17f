// Stand-in for the AWS mobile SDK's Cognito credentials provider (the maker's SDK, not rebuilt):
// a plain stand-in. The analytics stand-in sends nothing, so no credentials are ever fetched and
// the pool id and region are not needed.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
