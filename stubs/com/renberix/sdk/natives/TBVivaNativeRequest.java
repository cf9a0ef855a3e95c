/* Stand-in for the mediation SDK's native ad request; the app only imports it. */
package com.renberix.sdk.natives;

public class TBVivaNativeRequest {
}
