/*
 * Sends a cancel-pairing request, placing the challenge type and request token in the JSON body as
 * unquoted numbers.
 */
package app.garralia.client

suspend fun cancelPairing(
  challengeType: Int,
  requestToken: Int,
  client: GarraliaClient
) {
  client.service.cancelPairing(
    "{\"DEVICE_ID\":\"12345\",\"CHALLENGE_TYPE\":$challengeType, \"RESPONSE_VALUE\": \"1111\", \"PAIRING_REQ_TOKEN\": $requestToken}"
  )
}
