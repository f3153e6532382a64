/*
 * Stand-in for the Maps SDK's map delegate (the part Google Play services renders). A
 * java.lang.reflect.Proxy over the SDK's delegate interfaces records every call: markers,
 * polylines and polygons with the values of their options, camera moves, the my-location layer,
 * traffic, and the listeners the screen sets. Marker.showInfoWindow asks the map's
 * InfoWindowAdapter for its view, as a map would; longClick fires the long-click listener.
 */
package playservices;

import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInMap {

    /** One camera move: the CameraUpdateFactory call that made it and its arguments. */
    public static class CameraMove {
        public final String kind;
        public final Object[] args;

        CameraMove(String kind, Object[] args) {
            this.kind = kind;
            this.args = args == null ? new Object[0] : args;
        }
    }

    /** Something drawn or held by the map; its values by property name ("title", "points"...). */
    public static class Drawn implements InvocationHandler {
        final Map<String, Object> values = new HashMap<>();
        final StandInMap map;
        final List<Drawn> list;

        Drawn(StandInMap map, List<Drawn> list, Object options) {
            this.map = map;
            this.list = list;
            if (options != null) {
                for (Method getter : options.getClass().getMethods()) {
                    String name = property(getter.getName());
                    if (name != null && getter.getParameterCount() == 0 && getter.getDeclaringClass() == options.getClass()) {
                        try {
                            values.put(name, getter.invoke(options));
                        } catch (ReflectiveOperationException ignored) {
                        }
                    }
                }
            }
        }

        public Object get(String name) {
            return values.get(name);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("remove")) {
                list.remove(this);
                return null;
            }
            if (name.equals("showInfoWindow")) {
                map.infoWindow = map.infoWindowFor(proxy);
                values.put("infoWindowShown", true);
                return null;
            }
            if (name.equals("getId")) {
                return "d" + System.identityHashCode(this);
            }
            if (args != null && args.length == 1 && method.getReturnType() == boolean.class
                    && method.getParameterTypes()[0].isInstance(proxy)) {
                return proxy == args[0];
            }
            if ((args == null || args.length == 0) && method.getReturnType() == int.class && !name.startsWith("get")) {
                return System.identityHashCode(this);
            }
            return record(values, method, args);
        }
    }

    private static StandInMap last;

    public final List<Drawn> markers = new ArrayList<>();
    public final List<Drawn> polylines = new ArrayList<>();
    public final List<Drawn> polygons = new ArrayList<>();
    public final List<CameraMove> cameraMoves = new ArrayList<>();
    public final Map<String, Object> values = new HashMap<>();
    public View infoWindow;

    /** The map most recently handed to a screen. */
    public static StandInMap last() {
        return last;
    }

    static GoogleMap newGoogleMap() {
        final StandInMap map = new StandInMap();
        last = map;
        IGoogleMapDelegate delegate = (IGoogleMapDelegate) Proxy.newProxyInstance(
                IGoogleMapDelegate.class.getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return map.onCall(method, args);
                    }
                });
        return new GoogleMap(delegate);
    }

    /** Gives CameraUpdateFactory and BitmapDescriptorFactory their stand-in factories. */
    static void installFactories() {
        install(CameraUpdateFactory.class, ICameraUpdateFactoryDelegate.class);
        install(BitmapDescriptorFactory.class, null);
    }

    private static void install(Class<?> factory, Class<?> delegateType) {
        for (Method method : factory.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == void.class && params.length == 1
                    && params[0].isInterface() && (delegateType == null || params[0] == delegateType)) {
                Object stand_in = Proxy.newProxyInstance(params[0].getClassLoader(), new Class<?>[]{params[0]},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method call, Object[] args) {
                                if (call.getReturnType() != IObjectWrapper.class) {
                                    return null;
                                }
                                // A camera update is its factory call; a bitmap descriptor wraps
                                // its bitmap (or resource id, asset name...).
                                return ObjectWrapper.wrap(factory == CameraUpdateFactory.class
                                        ? new CameraMove(call.getName(), args)
                                        : args != null && args.length == 1 ? args[0] : call.getName());
                            }
                        });
                try {
                    method.invoke(null, stand_in);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** What a BitmapDescriptor holds: the Bitmap of fromBitmap, the id of fromResource... */
    public static Object unwrap(BitmapDescriptor descriptor) {
        for (Method method : BitmapDescriptor.class.getMethods()) {
            if (method.getReturnType() == IObjectWrapper.class && method.getParameterCount() == 0) {
                try {
                    return ObjectWrapper.unwrap((IObjectWrapper) method.invoke(descriptor));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** Fires the map's long-click listener, as a long-press at that point would. */
    public void longClick(LatLng latLng) throws ReflectiveOperationException {
        Object listener = values.get("onMapLongClickListener");
        for (Method method : listenerType("setOnMapLongClickListener").getMethods()) {
            if (method.getName().equals("onMapLongClick")) {
                method.invoke(listener, latLng);
            }
        }
    }

    /** The SDK's interface that a map setter takes, such as the info window adapter's. */
    private static Class<?> listenerType(String setter) {
        for (Method method : IGoogleMapDelegate.class.getMethods()) {
            if (method.getName().equals(setter)) {
                return method.getParameterTypes()[0];
            }
        }
        throw new IllegalArgumentException(setter);
    }

    public boolean is(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    private Object onCall(Method method, Object[] args) throws ReflectiveOperationException {
        String name = method.getName();
        switch (name) {
            case "addMarker":
                return add(markers, method, args[0]);
            case "addPolyline":
                return add(polylines, method, args[0]);
            case "addPolygon":
                return add(polygons, method, args[0]);
            case "clear":
                markers.clear();
                polylines.clear();
                polygons.clear();
                return null;
            default:
                if (name.contains("Camera") && args != null && args.length > 0 && args[0] instanceof IObjectWrapper) {
                    cameraMoves.add((CameraMove) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                }
                return record(values, method, args);
        }
    }

    private Object add(List<Drawn> list, Method method, Object options) {
        Drawn drawn = new Drawn(this, list, options);
        list.add(drawn);
        return Proxy.newProxyInstance(method.getReturnType().getClassLoader(), new Class<?>[]{method.getReturnType()}, drawn);
    }

    /** Asks the InfoWindowAdapter for the marker's window, then its contents, as a map does. */
    private View infoWindowFor(Object marker) throws ReflectiveOperationException {
        Object adapter = values.get("infoWindowAdapter");
        if (adapter == null) {
            return null;
        }
        Method[] calls = listenerType("setInfoWindowAdapter").getMethods();
        Arrays.sort(calls, Comparator.comparing(Method::getName));
        for (Method call : calls) {
            if (call.getReturnType() == IObjectWrapper.class) {
                View view = ObjectWrapper.unwrap((IObjectWrapper) call.invoke(adapter, marker));
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Setters store their value, getters read it back; an interface asked for is a stand-in too. */
    static Object record(Map<String, Object> values, Method method, Object[] args) {
        String name = property(method.getName());
        if (name != null && method.getName().startsWith("set") && args != null && args.length == 1) {
            values.put(name, args[0]);
            return null;
        }
        Class<?> type = method.getReturnType();
        if (name != null && values.containsKey(name)) {
            return values.get(name);
        }
        if (type.isInterface() && type != IObjectWrapper.class) {
            Object child = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    new Drawn(null, new ArrayList<Drawn>(), null));
            values.put(name == null ? method.getName() : name, child);
            return child;
        }
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }

    /** "getTitle" / "setTitle" / "isVisible" to "title" / "visible"; null for other names. */
    static String property(String method) {
        for (String prefix : new String[]{"get", "set", "is"}) {
            if (method.startsWith(prefix) && method.length() > prefix.length()
                    && Character.isUpperCase(method.charAt(prefix.length()))) {
                String rest = method.substring(prefix.length());
                return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
            }
        }
        return null;
    }
}
