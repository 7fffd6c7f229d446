/*
 * Holds LiveData for a device list screen: the current position, selected device, device list and
 * loading flag, plus one row's icon, name, address and divider state. Each public field in the
 * second group refers to the same object as its Data counterpart, so a value posted through either
 * name shows in both.
 */
package app.ui.helper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class DeviceListViewModel extends ViewModel {

    /**
     * Position starts at 0, loading starts false and showDivider starts true; every other holder
     * starts with no value.
     */
    public final MutableLiveData<Integer> positionData = new MutableLiveData<>(0);
    public final MutableLiveData selectedDeviceData = new MutableLiveData<>();
    public final MutableLiveData devicesData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingData = new MutableLiveData<>(false);

    // Public exposed LiveData
    public final MutableLiveData<Integer> position = positionData;
    public final MutableLiveData selectedDevice = selectedDeviceData;
    public final MutableLiveData devices = devicesData;
    public final MutableLiveData<Boolean> loading = loadingData;

    // One device row: its brand icon, name, address and whether the divider above it shows
    public final MutableLiveData<Integer> icon = new MutableLiveData<>();
    public final MutableLiveData<String> name = new MutableLiveData<>();
    public final MutableLiveData<String> ipAddress = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showDivider = new MutableLiveData<>(true);

}
