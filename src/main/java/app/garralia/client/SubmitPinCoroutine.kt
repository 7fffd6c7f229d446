/*
 * Uses the same DEVICE_ID and body shape as cancelPairing, but sends the caller's responseValue as
 * a quoted string.
 */
package app.garralia.client

suspend fun submitPin(
  challengeType: Int,
  responseValue: String,
  requestToken: Int,
  client: GarraliaClient
): Any? =
  client.service.submitPIN(
    "{\"DEVICE_ID\":\"12345\",\"CHALLENGE_TYPE\":$challengeType" +
      ", \"RESPONSE_VALUE\": \"$responseValue" +
      "\", \"PAIRING_REQ_TOKEN\": $requestToken" +
      "}"
  )
