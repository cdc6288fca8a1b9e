/*
 * Exercises the activity's reflection bridge. callStringMethod answers a JSON object whose "exist"
 * says whether the class and method were found. Its "result" appears only for methods that return
 * something and holds the returned value as a string. GetViVO calls an int-argument method and
 * answers with its result as a string, or "false" on any failure. Field lookup, JSON string
 * extraction and resource id lookup by name are checked beside them.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ixrelio.SdkTestBase;
import ixrelio.gtlib.R;

public class ReflectionBridgeTest extends SdkTestBase {
    private static final String MAIN = "com.dranoro.plugins.MainActivity";

    @Test
    public void callStringMethodCallsTheActivityOrANewInstance() {
        startGame();
        // An empty argument selects a no-argument method; for MainActivity the call goes to the
        // running activity.
        assertEquals("{\"exist\":\"true\",\"result\":\"1_1\"}", game.callStringMethod(MAIN, "GetAreaId", ""));
        // A method with a String argument, and a void method (no "result").
        assertEquals("{\"exist\":\"true\",\"result\":\"hi\"}", game.callStringMethod(MAIN, "GetStringTest", "{\"str\":\"hi\"}"));
        assertEquals("{\"exist\":\"true\"}", game.callStringMethod(MAIN, "OnEnterGame", ""));
        // Any other class is created through its no-argument constructor.
        assertEquals("{\"exist\":\"true\",\"result\":\"\"}", game.callStringMethod("java.lang.StringBuilder", "toString", ""));
    }

    @Test
    public void callStringMethodReportsMissingClassOrMethod() {
        startGame();
        assertEquals("{\"exist\":\"false\"}", game.callStringMethod("no.such.Plugin", "GetAreaId", ""));
        assertEquals("{\"exist\":\"false\"}", game.callStringMethod(MAIN, "NoSuchMethod", ""));
        // GetAreaId takes no String, so a json argument finds no method.
        assertEquals("{\"exist\":\"false\"}", game.callStringMethod(MAIN, "GetAreaId", "{}"));
    }

    @Test
    public void getViVOCallsAnIntMethodOnANewInstance() {
        startGame();
        // append(42) returns the builder itself, whose string form is "42".
        assertEquals("42", game.GetViVO("{\"className\":\"java.lang.StringBuilder\",\"methodName\":\"append\",\"data\":42}"));
        assertEquals("false", game.GetViVO("{\"className\":\"no.such.Vivo\",\"methodName\":\"append\",\"data\":1}"));
        assertEquals("false", game.GetViVO("{\"className\":\"java.lang.StringBuilder\",\"methodName\":\"nothing\",\"data\":1}"));
        // The method throws: ArrayList.get(0) on an empty list.
        assertEquals("false", game.GetViVO("{\"className\":\"java.util.ArrayList\",\"methodName\":\"get\",\"data\":0}"));
        // Unparsable JSON is one more failure that answers "false".
        assertEquals("false", game.GetViVO("not json"));
    }

    @Test
    public void fieldsStringsAndResourceIdsByName() {
        startGame();
        assertEquals("1_1", game.GetFieldByName("area_id"));
        // A missing or empty field name gives the empty string, not null.
        assertEquals("", game.GetFieldByName("no_such_field"));
        assertEquals("", game.GetFieldByName(""));

        assertEquals("x", game.GetStringTest("{\"str\":\"x\"}"));
        // Without a "str" key, or on invalid JSON, the empty string comes back.
        assertEquals("", game.GetStringTest("{\"other\":\"x\"}"));
        assertEquals("", game.GetStringTest("not json"));

        assertEquals(R.layout.gt_webview, MainActivity.getResourseIdByName("ixrelio.gtlib", "layout", "gt_webview"));
        assertEquals(R.id.webview, MainActivity.getResourseIdByName("ixrelio.gtlib", "id", "webview"));
        // An unknown name or an unknown package both yield 0.
        assertEquals(0, MainActivity.getResourseIdByName("ixrelio.gtlib", "layout", "no_such_layout"));
        assertEquals(0, MainActivity.getResourseIdByName("no.such.pkg", "layout", "gt_webview"));
    }
}
