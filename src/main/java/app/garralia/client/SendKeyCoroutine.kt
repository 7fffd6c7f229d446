/*
 * Sends one KEYPRESS whose CODESET and CODE are keyArgs[0] and keyArgs[1], inserted unquoted, so
 * keyArgs needs at least two elements.
 */
package app.garralia.client

suspend fun sendKey(
  authToken: String,
  keyArgs: ArrayList<Any?>,
  client: GarraliaClient
): Any? =
  client.service.buttonPress(
    mapOf("Content-Type" to "application/json", "AUTH" to authToken),
    "{\"KEYLIST\": [{\"CODESET\": ${keyArgs[0]},\"CODE\": ${keyArgs[1]},\"ACTION\":\"KEYPRESS\"}]}"
  )
