/*
 * Declares an empty class with no constructor parameters, properties or body.
 */
package app.ym.com.network.model

class UserInfo2Model
