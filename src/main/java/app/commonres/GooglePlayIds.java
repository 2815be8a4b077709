/*
 * Holds a single static int constant that other code can reference by name.
 */
package app.commonres;

public final class GooglePlayIds {
    public static final int common_google_play_services_unknown_issue = 0x7f0b000f;
}
