/* Stand-in for the mediation SDK's native ad; the app only imports it. */
package com.renberix.sdk.natives;

public class TBVivaNative {
}
