/*
 * Posts an app launch with the token in the AUTH header and a JSON body holding the namespace, app
 * id and message.
 */
package app.garralia.client

import app.text.containsText

suspend fun launchApp(
  authToken: String,
  message: String?,
  nameSpace: Int,
  appId: String,
  client: GarraliaClient
): Any? =
  client.service.launchApp(
    mapOf("Content-Type" to "application/json", "AUTH" to authToken),
    when (message) {
      null -> """{"VALUE": {"NAME_SPACE": $nameSpace, "APP_ID": "$appId", "MESSAGE": ""}}"""
      else -> when (containsText(message, "http")) {
        true -> """{"VALUE": {"NAME_SPACE": $nameSpace, "APP_ID": "$appId", "MESSAGE": "$message"}}"""
        else -> """{"VALUE": {"NAME_SPACE": $nameSpace, "APP_ID": "$appId", "MESSAGE": $message}}"""
      }
    }
  )
