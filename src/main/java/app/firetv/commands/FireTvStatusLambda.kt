/*
 * Exposes FireTVController.fetchApps as a suspend call returning its success flag.
 */
package app.firetv.commands

internal class FireTvStatusLambda {

    suspend operator fun invoke(): Boolean {
        return FireTVController.fetchApps()
    }
}
