/*
 * Shown while stored data is migrated. onCreate binds the tip view, creates a DataMigratePresenter
 * and starts the migration. The presenter calls onMigrateComplete on the main thread. The screen
 * then shows a finished message and, after 200 ms, opens MainActivity, sets the launch flag
 * through MigrationUtils and finishes. onDestroy stops the presenter.
 */
package com.evbetor.app.ui.migrate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.util.MigrationUtils;
import com.orhanobut.logger.Logger;

public class DataMigrateActivity extends AppCompatActivity implements DataMigratePresenter.MigrateView {


    DataMigratePresenter presenter;
    @BindView(R.id.data_migrate_tips)
    TextView mMigrateTips;

    @Override
    public void onMigrateComplete() {
        mMigrateTips.setText("数据迁移已完成");
        // The 200 ms delay keeps the finished message on screen briefly before leaving.
        mMigrateTips.postDelayed(() -> {
            Intent intent;
            if (MigrationUtils.isLaunchFlagSet((Context) this)) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }

            startActivity(intent);

            // The launch flag is set only after migration completes, so an interrupted migration
            // leaves it unset.
            MigrationUtils.setLaunchFlag(this);
            finish();
        }, 200);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_migerite);
        ButterKnife.bind(this);

        Logger.d("执行数据迁移");
        presenter = new DataMigratePresenter(RepositoryProvider.getRepository(this), this);
        presenter.startMigration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping disposes the migration subscription, so a completion that arrives later is
        // dropped.
        presenter.stop();
    }
}
