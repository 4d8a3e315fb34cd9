// Stand-in for Sentry's protocol User, only passed along here.
package io.sentry.protocol;

public class User {
}
