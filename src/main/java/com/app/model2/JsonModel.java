/*
 * Empty abstract base shared by the model classes here; it declares no members.
 */
package com.app.model2;

public abstract class JsonModel {
}
