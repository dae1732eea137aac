// Stand-in for AndroidPicker's AddressPicker (not served): a dialog of three lists (province, city, district) over classpath region.json.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AddressPicker {
    private final Activity activity;
    private final List<ProvinceEntity> provinces;
    private OnAddressPickedListener onAddressPickedListener;
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    private ListView provinceView;
    private ListView cityView;
    private ListView countyView;

    public AddressPicker(Activity activity) {
        this.activity = activity;
        try (InputStream in = AddressPicker.class.getClassLoader().getResourceAsStream("region.json")) {
            provinces = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<ProvinceEntity>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("region.json", e);
        }
    }

    /**
     * The mode is ignored and all three levels always show, whereas AndroidPicker can drop the
     * province or district level.
     */
    public void setAddressMode(int addressMode) {
    }

    public void setDefaultValue(Object province, Object city, Object county) {
        provinceIndex = Math.max(0, indexOf(names(provinces), province));
        cityIndex = Math.max(0, indexOf(names(cities()), city));
        countyIndex = Math.max(0, indexOf(names(counties()), county));
    }

    public void setOnAddressPickedListener(OnAddressPickedListener onAddressPickedListener) {
        this.onAddressPickedListener = onAddressPickedListener;
    }

    /**
     * Shows three single-choice lists rather than AndroidPicker's wheels; picking a province
     * resets the city and district to the first entry.
     */
    public void show() {
        LinearLayout content = new LinearLayout(activity);
        int height = (int) (220 * activity.getResources().getDisplayMetrics().density);
        provinceView = addList(content, height);
        cityView = addList(content, height);
        countyView = addList(content, height);
        provinceView.setOnItemClickListener((parent, view, position, id) -> {
            provinceIndex = position;
            cityIndex = 0;
            countyIndex = 0;
            refresh();
        });
        cityView.setOnItemClickListener((parent, view, position, id) -> {
            cityIndex = position;
            countyIndex = 0;
            refresh();
        });
        countyView.setOnItemClickListener((parent, view, position, id) -> countyIndex = position);
        refresh();
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onAddressPickedListener != null) {
                        onAddressPickedListener.onAddressPicked(provinces.get(provinceIndex),
                                cities().get(cityIndex), counties().get(countyIndex));
                    }
                })
                .show();
    }

    private ListView addList(LinearLayout content, int height) {
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        content.addView(listView, new LinearLayout.LayoutParams(0, height, 1));
        return listView;
    }

    private void refresh() {
        fill(provinceView, names(provinces), provinceIndex);
        fill(cityView, names(cities()), cityIndex);
        fill(countyView, names(counties()), countyIndex);
    }

    private void fill(ListView listView, List<String> items, int checked) {
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items));
        listView.setItemChecked(checked, true);
        listView.setSelection(checked);
    }

    private List<CityEntity> cities() {
        return provinces.get(provinceIndex).getCityList();
    }

    private List<CountyEntity> counties() {
        return cities().get(cityIndex).getCountyList();
    }

    private static List<String> names(List<?> entities) {
        List<String> names = new ArrayList<>();
        for (Object entity : entities) {
            if (entity instanceof ProvinceEntity) {
                names.add(((ProvinceEntity) entity).getName());
            } else if (entity instanceof CityEntity) {
                names.add(((CityEntity) entity).getName());
            } else {
                names.add(((CountyEntity) entity).getName());
            }
        }
        return names;
    }

    private static int indexOf(List<String> names, Object value) {
        return value == null ? -1 : names.indexOf(value.toString());
    }
}
