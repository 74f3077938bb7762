/*
 * Tests of the key={value};... text that the data classes parse and write back. A repeated key
 * takes its last value, an unknown key is dropped, a non-number gives 0, and toString writes a
 * fixed set of keys in a fixed order with empty or 0 defaults. Parsing toString's output gives the
 * same text again.
 */
package com.telleria.library_yunbu.data;

import com.telleria.library_core.updates.UpdateInfoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DataStringsTest {

    @Test
    public void downloadDataInfo() {
        // The inner {2} stays part of the url, the later id 7 replaces 1, x is dropped, and the
        // missing md5sum becomes empty.
        DownloadDataInfo d = new DownloadDataInfo("id={1};url={http://h/a.apk?v={2}};id={7};x={9}");
        assertEquals("7", d.getID());
        assertEquals("http://h/a.apk?v={2}", d.getUrl());
        assertEquals("", d.getMd5Sum());
        assertEquals(d.toString(), new DownloadDataInfo(d.toString()).toString());
        assertEquals("id={};url={};md5sum={}", new DownloadDataInfo(null).toString());
    }

    @Test
    public void positionDataInfo() {
        PositionDataInfo p = new PositionDataInfo("city={A};longitude={1.5};latitude={2.5};city={B}");
        // Keys come out in the class's order whatever the input order; city B, given last, wins.
        assertEquals("longitude={1.5};latitude={2.5};city={B};address={}", p.toString());
        assertEquals(p.toString(), new PositionDataInfo(p.toString()).toString());
        assertEquals("", new PositionDataInfo(null).getCity());
        // A value without its closing brace throws instead of parsing.
        assertThrows(StringIndexOutOfBoundsException.class, () -> new PositionDataInfo("city={A"));
    }

    @Test
    public void startAppDataInfo() {
        StartAppDataInfo s = new StartAppDataInfo("type={2};appurl={app://x};weburl={http://w}");
        assertEquals(2, s.getType());
        assertEquals("app://x", s.getAppUrl());
        assertEquals("http://w", s.getWebUrl());
        assertEquals(s.toString(), new StartAppDataInfo(s.toString()).toString());
        // Neither "web" nor "x" is a number, so type falls back to 0.
        assertEquals(0, new StartAppDataInfo("type={web};type={x}").getType());
        assertEquals("type={0};appurl={};weburl={}", new StartAppDataInfo("").toString());
    }

    @Test
    public void userDataInfo() {
        UserDataInfo u = new UserDataInfo("unionid={u1};nickname={Ann};sex={2};headimgurl={http://i}");
        assertEquals("unionid={u1};nickname={Ann};sex={2};headimgurl={http://i}", u.toString());
        assertEquals(u.toString(), new UserDataInfo(u.toString()).toString());
        // A semicolon inside braces belongs to the value.
        assertEquals("a;b", new UserDataInfo("nickname={a;b};sex={1}").getNickname());
        assertEquals(0, new UserDataInfo("sex={f}").getSex());
        assertEquals(1, new UserDataInfo("sex={2};sex={1}").getSex());
        assertEquals("unionid={};nickname={};sex={0};headimgurl={}", new UserDataInfo(null).toString());
    }

    @Test
    public void updateInfoList() {
        // The download URL is urlPath followed by fileName. "yes" is not a number, so forceUpdate
        // is 0; the second showProgress gives 1.
        UpdateInfoList d = new UpdateInfoList("runName={Download};urlPath={http://h/};fileName={a.apk};"
                + "forceUpdate={yes};showProgress={0};showProgress={1}");
        assertEquals("http://h/a.apk", d.getDownloadURL());
        assertEquals(0, d.getForceUpdate());
        assertEquals(1, d.getShowProgress());
        assertEquals(d.toString(), new UpdateInfoList(d.toString()).toString());
        UpdateInfoList u = new UpdateInfoList("runName={Update};urlPath={http://h/};fileName={a.apk}");
        u.setUpdateURL("http://u/");
        u.setUpdateName("b.apk");
        assertEquals("http://u/b.apk", u.getDownloadURL());
        // With runName Check, or with no input at all, there is no download URL.
        assertNull(new UpdateInfoList("runName={Check};urlPath={http://h/}").getDownloadURL());
        assertNull(new UpdateInfoList(null).getDownloadURL());
        assertEquals("runName={};urlPath={};fileName={};forceUpdate={0};showProgress={0}", new UpdateInfoList("").toString());
    }
}
