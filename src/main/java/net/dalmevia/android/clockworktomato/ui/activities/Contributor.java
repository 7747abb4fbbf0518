/*
 * Holds one language and user name pair for a contributor row.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

final class Contributor {
    String language, user;

    Contributor(String lang, String usr) {
        language = lang;
        user = usr;
    }
}
