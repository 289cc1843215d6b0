/*
 * Three outcomes of an authentication attempt: success, server error, authentication error.
 */
package app.model

public enum class AuthResult{
	SUCCESS, SERVER_ERROR, AUTH_ERROR
}
