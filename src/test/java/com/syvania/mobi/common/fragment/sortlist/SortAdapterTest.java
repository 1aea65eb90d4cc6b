package com.syvania.mobi.common.fragment.sortlist;

import static org.junit.Assert.assertEquals;

import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortAdapterTest {

    @Test
    public void sortsNamesWithAnyCharacterAndKeepsTheGivenOrderUnderHash() {
        List<SortPinyinModel> list = new ArrayList<SortPinyinModel>();
        for (String name : new String[] {"2号楼", "Émile", "张伟", "1号楼", "李娜（老客户）", "（新）陈静"}) {
            SortPinyinModel m = new SortPinyinModel();
            m.setName(name);
            list.add(m);
        }
        SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((SortPinyinModel) adapter.getItem(i)).getName());
        }
        assertEquals(Arrays.asList("李娜（老客户）", "张伟", "2号楼", "Émile", "1号楼", "（新）陈静"), names);
        assertEquals("#", ((SortPinyinModel) adapter.getItem(3)).getSortLetters());
    }
}
