package com.syvania.mobi.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syvania.mobi.common.model.Position;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingRepoTest {

    @Test
    public void storesValuesAndObjectsUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, SettingRepo.getInt(context, "flag", 1));
        SettingRepo.setInt(context, "flag", 0);
        SettingRepo.setString(context, "name", "张三");
        SettingRepo.setGson(context, "list", Arrays.asList(new Position(3, 4)));

        assertEquals(0, SettingRepo.getInt(context, "flag", 1));
        assertEquals("张三", SettingRepo.getString(context, "name", null));
        List<Position> list = SettingRepo.getGson(context, "list", new TypeToken<List<Position>>(){}.getType());
        assertEquals(4, list.get(0).getY());

        SettingRepo.remove(context, "list");
        assertNull(SettingRepo.getGson(context, "list", Position.class));
    }
}
