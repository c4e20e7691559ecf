/*
 * Common base type with no members, shared by the response classes.
 */
package com.app.model;

public abstract class Response
{
}
