/*
 * Logout request tagged with code 203 and command logout; its toJson always returns null.
 */
package com.app.login;

import com.app.model.Request;

public final class LogoutRequest extends Request
{
    public LogoutRequest()
    {
        setCode(203);
        setCmd("logout");
    }

    @Override
    public final String toJson() {
        return null;
    }
}
