/*
 * An OAuthSignUpListener fixed to the type oauth_facebook, so the UserModel built from the sign-up
 * reply carries that type; everything else is inherited.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController.ParsedResponse;

/** Reply of the Facebook sign-up: the new user, of type "oauth_facebook". */
public final class FacebookSignUpListener extends OAuthSignUpListener
{
    public FacebookSignUpListener(ParsedResponse<String> tokenCallback, ParsedResponse<UserModel> callback, UserModel[] models)
    {
        super(tokenCallback, callback, models, "oauth_facebook");
    }
}
