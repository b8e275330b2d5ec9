/*
 * Stand-in for the hidden platform hardware service of old Android releases (the flashlight
 * device), which today's platform lacks: FlashlightController reaches it through
 * IHardwareService.Stub.asInterface(ServiceManager.getService("hardware")). This stand-in is the
 * device itself: one flashlight whose state is kept in memory. It is not the platform's service.
 */
package android.os;

public interface IHardwareService {

    boolean getFlashlightEnabled() throws RemoteException;

    void setFlashlightEnabled(boolean on) throws RemoteException;

    abstract class Stub {

        private static final IHardwareService DEVICE = new IHardwareService() {
            private boolean flashlight;

            public synchronized boolean getFlashlightEnabled() {
                return flashlight;
            }

            public synchronized void setFlashlightEnabled(boolean on) {
                flashlight = on;
            }
        };

        /** The stand-in device, whatever binder the service manager gives. */
        public static IHardwareService asInterface(IBinder binder) {
            return DEVICE;
        }
    }
}
