/*
 * Login type with no fields or methods; instances carry no state.
 */
package com.brivovia.framework.model;

public class LoginModel {
}
