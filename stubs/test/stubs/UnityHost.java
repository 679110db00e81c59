// Stand-in for the Unity game: the example host that starts the game's Android side under
// Robolectric and calls SDKMgr's (or another com.gg.touhoulw class's) static methods as the game's
// C# scripts do through AndroidJavaClass.CallStatic. What the game receives back is printed by the
// UnityPlayer stand-in.
// Start: mvn -q test-compile exec:java -Dexec.mainClass=stubs.UnityHost -Dexec.classpathScope=test
//        -Drobolectric.usePreinstrumentedJars=false
package stubs;

import com.gg.touhoulw.SDKMgr;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubs.server.BackendServer;

/**
 * Runs the game's Android side under Robolectric inside one JUnit test, with a local backend named
 * through gg.sdk.api.config, and reads commands from standard input until quit or the end of
 * input. callStatic matches a static method by name and argument count only, and converts each
 * word to the parameter's type; a byte[] argument is read from the named file. Unity's
 * AndroidJavaClass.CallStatic instead picks the method by the JNI signature built from the C#
 * argument types.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(UnityHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("gg.sdk.api.config", server.apiConfigUrl());
        Phone phone = Phone.launch();
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("commands: <SDKMgr method> [args...] | <Class>.<method> [args...] | screen | tap <id or text>"
                + " | type <id> <text> | back | allow | wait <seconds> | install <package> | quit");
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                switch (words[0]) {
                    case "quit":
                        server.stop();
                        return;
                    case "screen":
                        System.out.print(phone.screen());
                        break;
                    case "tap":
                        phone.tap(line.trim().substring(4).trim());
                        break;
                    case "type":
                        phone.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "allow":
                        phone.allow();
                        break;
                    case "wait":
                        phone.passTime(Long.parseLong(words[1]), server);
                        break;
                    case "install":
                        Phone.install(words[1]);
                        break;
                    default:
                        Object result = callStatic(words[0], Arrays.copyOfRange(words, 1, words.length));
                        phone.settle();
                        if (result != null) {
                            System.out.println("=> " + result);
                        }
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    /**
     * Calls SDKMgr's static method of that name, or, for a name {@code <Class>.<method>}, that static
     * method of com.gg.touhoulw.{@code <Class>}; the overload is chosen by the count of arguments.
     */
    public static Object callStatic(String name, String... args) throws Exception {
        int dot = name.lastIndexOf('.');
        Class<?> owner = dot < 0 ? SDKMgr.class : Class.forName("com.gg.touhoulw." + name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        for (Method method : owner.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(methodName)
                    || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(args[i], types[i]);
            }
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(owner.getName() + "." + methodName + " with " + args.length + " arguments");
    }

    private static Object convert(String value, Class<?> type) throws Exception {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == byte[].class) {
            return Files.readAllBytes(Paths.get(value));
        }
        return value;
    }
}
