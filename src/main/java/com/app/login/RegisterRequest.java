/*
 * Register request that reuses every login field; the code and command set here replace those that
 * super() sets.
 */
package com.app.login;

public final class RegisterRequest extends LoginRequest
{
    public RegisterRequest()
    {
        super();
        this.setCode(201);
        this.setCmd("register");
    }
}
