/*
 * Receives the TV's external input list. On success it stores the list in RemoteCommands and then
 * passes it to the callback. On any error the callback gets an empty list, and the stored list is
 * left unchanged.
 */
package app.tvremote.webos

import com.connectsdk.core.ExternalInputInfo
import com.connectsdk.service.capability.ExternalInputControl
import com.connectsdk.service.command.ServiceCommandError
import app.mirror.MainActivityCallback

class ExternalInputListHandler(private val callback: MainActivityCallback) :
    ExternalInputControl.ExternalInputListListener {

    override fun onError(error: ServiceCommandError?) {
        callback.invoke(emptyList<ExternalInputInfo>())
    }

    override fun onSuccess(list: List<ExternalInputInfo>) {
        RemoteCommands.externalInputs = list
        callback.invoke(list)
    }
}
