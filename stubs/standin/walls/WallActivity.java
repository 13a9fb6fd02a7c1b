// Stand-in screen shared by the task-wall stand-ins (Xianwan, Moku, ZhuanQian, DdFun, article SDK): lists the values the app opened the wall with.
package standin.walls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeSet;

public class WallActivity extends Activity {
    public static void open(Context context, String wall, Map<String, ?> values) {
        Intent intent = new Intent(context, WallActivity.class).putExtra("wall", wall);
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeSet<>(extras.keySet())) {
            sb.append(key).append(": ").append(extras.get(key)).append('\n');
        }
        TextView tv = new TextView(this);
        tv.setPadding(40, 40, 40, 40);
        tv.setText(sb);
        setTitle(extras.getString("wall"));
        setContentView(tv);
    }
}
