// Stand-in for ConnectSDK (com.connectsdk, not served here), written from the app's calls.
// A TV found by DiscoveryManager (one per IP address; a Fire TV's own service is a device of its own) with the
// services it answered for or advertised. connect() and disconnect() pass on to the services and tell the
// listeners on the main thread; a listener removed before the message arrives is not told. A service that connects
// over the network (webOS) makes the device ready once it is, and passes on its pairing request, its failure (the
// device is then disconnected) or the TV's disconnect. The device counts as connected from connect() on, so that a
// disconnect also ends a pairing under way.
package com.connectsdk.device;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.CapabilityMethods;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final String ipAddress;
    private final String friendlyName;
    private final String modelName;
    private final String manufacturer;
    private final List<DeviceService> services = new CopyOnWriteArrayList<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private DeviceService.PairingType pairingType = DeviceService.PairingType.NONE;
    private volatile boolean connected;

    private final DeviceService.ServiceListener serviceListener = new DeviceService.ServiceListener() {
        @Override
        public void onServiceReady(DeviceService service) {
            for (DeviceService s : services) {
                if (s.connectsLater() && !s.isConnected()) return;
            }
            if (connected) tellReady();
        }

        @Override
        public void onPairingRequired(final DeviceService service, final DeviceService.PairingType pairingType) {
            DeviceService.runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ConnectableDeviceListener listener : listeners) {
                        listener.onPairingRequired(ConnectableDevice.this, service, pairingType);
                    }
                }
            });
        }

        @Override
        public void onConnectionFailed(DeviceService service, final ServiceCommandError error) {
            for (DeviceService s : services) {
                s.disconnect();
            }
            connected = false;
            DeviceService.runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ConnectableDeviceListener listener : listeners) {
                        listener.onConnectionFailed(ConnectableDevice.this, error);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(DeviceService service) {
            if (connected) disconnect();
        }
    };

    public ConnectableDevice(String ipAddress, String friendlyName, String modelName, String manufacturer) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.manufacturer = manufacturer;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    /** From the device description; for the app's brand tests (DeviceTypeUtils.getManufacturer). */
    public String getManufacturer() {
        return manufacturer;
    }

    public Collection<DeviceService> getServices() {
        return new ArrayList<>(services);
    }

    public void addService(DeviceService service) {
        service.setPairingType(pairingType);
        service.setListener(serviceListener);
        services.add(service);
    }

    /** Drops the service of that name (discovery lost it). */
    public void removeServiceByName(String name) {
        DeviceService service = getServiceByName(name);
        if (service != null) services.remove(service);
    }

    public DeviceService getServiceByName(String name) {
        for (DeviceService service : services) {
            if (service.getServiceName().equals(name)) return service;
        }
        return null;
    }

    /** The services' names joined by ", ", or null when there is none. */
    public String getConnectedServiceNames() {
        if (services.isEmpty()) return null;
        StringBuilder names = new StringBuilder();
        for (DeviceService service : services) {
            if (names.length() > 0) names.append(", ");
            names.append(service.getServiceName());
        }
        return names.toString();
    }

    public <T extends CapabilityMethods> T getCapability(Class<T> capability) {
        for (DeviceService service : services) {
            if (capability.isInstance(service)) return capability.cast(service);
        }
        return null;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void setPairingType(DeviceService.PairingType pairingType) {
        this.pairingType = pairingType;
        for (DeviceService service : services) {
            service.setPairingType(pairingType);
        }
    }

    public void connect() {
        connected = true;
        boolean later = false;
        for (DeviceService service : services) {
            service.connect();
            later |= service.connectsLater();
        }
        if (!later) tellReady();
    }

    private void tellReady() {
        DeviceService.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ConnectableDeviceListener listener : listeners) {
                    listener.onDeviceReady(ConnectableDevice.this);
                }
            }
        });
    }

    public void disconnect() {
        for (DeviceService service : services) {
            service.disconnect();
        }
        connected = false;
        DeviceService.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ConnectableDeviceListener listener : listeners) {
                    listener.onDeviceDisconnected(ConnectableDevice.this);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** The key the user typed for a TV that asked for pairing (PIN_CODE, MIXED) goes to its services. */
    public void sendPairingKey(String pairingKey) {
        for (DeviceService service : services) {
            service.sendPairingKey(pairingKey);
        }
    }
}
