/*
 * Lists the chapters of the book held by the bound VoicePlayer in a single-choice list and hands a
 * tapped one back to the caller. The list is filled only when the bind started in onCreate reaches
 * onPlayerConnected, so it stays empty until then. The bind is paired with the unbind in
 * onDestroy.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jiasoft.novelking.R;
import com.tormelin.BaseActivity;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.netprotocol.ProtocolData.Response_1009_PandaChapterInfoForBinary;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.realvoice.service.VoicePlayer;
import com.tormelin.realvoice.service.VoiceServiceConnection;

import java.util.List;

/**
 * The chapters of the audiobook that the player holds, the current one checked. Picking one
 * returns it to the player as "selectChapter".
 */
public class RealVoiceChapterActivity extends BaseActivity {
    private ListView listView;
    /**
     * Set in onPlayerConnected. Rows map one to one onto its entries, so a list position is an
     * index into it.
     */
    private List<Response_1009_PandaChapterInfoForBinary> chapters;

    private final VoiceServiceConnection connection = new VoiceServiceConnection() {
        @Override
        public void onPlayerConnected(VoicePlayer player) {
            // getChapters gives an empty list when no book is loaded, so the list then stays empty
            // rather than failing.
            chapters = player.getChapters();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RealVoiceChapterActivity.this,
                    android.R.layout.simple_list_item_single_choice);
            for (Response_1009_PandaChapterInfoForBinary chapter : chapters) {
                adapter.add(chapter.chapterName);
            }
            listView.setAdapter(adapter);
            // This works because the rows are in chapter order; for example, chapterIndex 3 checks
            // the fourth row.
            listView.setItemChecked(player.getChapterIndex(), true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realvoice_chapter);
        listView = (ListView) findViewById(R.id.chapter_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row can only be tapped after onPlayerConnected filled the adapter, so chapters
                // is set and position lies within it.
                setResult(RESULT_OK, new Intent().putExtra("selectChapter", chapters.get(position)));
                finish();
            }
        });
        // These arguments match the unbindService call in onDestroy, which undoes this bind.
        ServiceBindHelper.getInstance().bindService(this, VoiceManagerService.class, null, connection,
                Context.BIND_AUTO_CREATE, false);
    }

    @Override
    protected void onDestroy() {
        ServiceBindHelper.getInstance().unbindService(this, VoiceManagerService.class, connection, false);
        super.onDestroy();
    }
}
