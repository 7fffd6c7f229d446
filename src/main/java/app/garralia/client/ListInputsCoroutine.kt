/*
 * Calls listOfInputs with a JSON content type and the token in the AUTH header.
 */
package app.garralia.client

suspend fun listInputs(
  authToken: String,
  client: GarraliaClient
): Any? =
  client.service.listOfInputs(mapOf("Content-Type" to "application/json", "AUTH" to authToken))
