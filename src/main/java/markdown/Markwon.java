/*
 * Abstract markdown entry point: parse turns text into a SyncHolder tree, and render turns that
 * tree into an Editable, so render takes what parse returned. create returns a MarkwonBuilderImpl
 * for the context, which is set up through the chained setters before build.
 */
package markdown;

import android.content.Context;
import android.text.Editable;

import ast.SyncHolder;

import render.RenderSettings;
import render.RenderVisitor;

public abstract class Markwon {
   public abstract SyncHolder parse(String markdown);

   public abstract Editable render(SyncHolder node);

   public static Markwon.MarkwonBuilder create(Context context) {
      return new MarkwonBuilderImpl(context);
   }

   public interface MarkwonBuilder {
      MarkwonBuilder setConfiguration(RenderSettings configuration);

      MarkwonBuilder setPlugins(PluginSet plugins);

      MarkwonBuilder usePlugin(RenderVisitor.BlockHandler plugin);

      Markwon build();

      MarkwonBuilder setImageLoader(CardStateListener listener);
   }
}
