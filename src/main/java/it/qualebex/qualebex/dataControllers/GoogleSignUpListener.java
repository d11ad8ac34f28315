/*
 * An OAuthSignUpListener fixed to the type oauth_google, so the UserModel built from the sign-up
 * reply carries that type; everything else is inherited.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController.ParsedResponse;

/** Reply of the Google sign-up: the new user, of type "oauth_google". */
public final class GoogleSignUpListener extends OAuthSignUpListener
{
    public GoogleSignUpListener(ParsedResponse<String> tokenCallback, ParsedResponse<UserModel> callback, UserModel[] models)
    {
        super(tokenCallback, callback, models, "oauth_google");
    }
}
