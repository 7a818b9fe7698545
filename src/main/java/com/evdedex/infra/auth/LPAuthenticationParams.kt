/*
 * An empty marker type that is passed through the registration and engagement calls.
 */
package com.evdedex.infra.auth

class LPAuthenticationParams
