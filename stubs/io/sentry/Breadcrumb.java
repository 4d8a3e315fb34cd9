// Stand-in for Sentry's Breadcrumb, only passed along here.
package io.sentry;

public class Breadcrumb {
}
