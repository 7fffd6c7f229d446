/*
 * Starts pairing, sending a fixed device id and device name in the JSON body.
 */
package app.garralia.client

suspend fun startPairing(client: GarraliaClient): Any? =
  client.service.startPairing("{\"DEVICE_ID\":\"12345\",\"DEVICE_NAME\":\"TV Remote\"}")
