/*
 * Adapts a list of FileEntry objects to icon-and-name rows. getView reuses row views through a
 * ViewHolder stored as the view tag. On first display it picks an icon from the directory flag or
 * the file extension, passes it through IconUtils.createIconDrawable and caches the result on the
 * entry. The name is shown on one line as a marquee.
 */
package com.nd.android.smarthome.utils.fileselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.IconUtils;

import java.io.File;
import java.util.List;

/**
 * <code>FileListAdapter</code> is an <code>ArrayAdapter</code> used in <code>FileBrowserDialog</code> for showing lists of files.
 * 
 */
public final class FileListAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;

    /**
     * Constructor
     * 
     * @param objects - the list of file entries
     */
    public FileListAdapter(Context ctx, List objects) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(ctx, 0, objects);
        context=ctx;
        inflater = LayoutInflater.from(ctx);
    }

    private Context context; 
    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views which is used to
        // avoid unnecessary calls to findViewById() on each row.
        ViewHolder holder;
        FileEntry entry = (FileEntry) this.getItem(position);
        View resultView;

        // New rows store their holder as the tag and recycled rows read it back, so convertView
        // must come from this adapter.
        if (convertView == null) {
            resultView = inflater.inflate(R.layout.list_item_icon_text, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) resultView.findViewById(R.id.text);
            holder.iconView = (ImageView) resultView.findViewById(R.id.icon);
            resultView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
            resultView = convertView;
        }

        // iconLoaded stops the icon from being chosen and wrapped again each time a row is
        // rebound.
        if (!entry.iconLoaded) {

        if (entry.getIcon() == null && !entry.isPlaceholder()) {
            File entryFile = entry.getFile();
            String fname = entryFile.getName();
            // With no dot lastIndexOf gives -1, so the whole name becomes ext. Example:
            // "photo.JPG" gives "JPG", which matches ignoring case and gets the image icon;
            // "README" gives "README" and gets the unknown icon.
            int lastIndex = fname.lastIndexOf(".");
        	String ext = fname.substring(lastIndex + 1, fname.length());
        	
        	
        	
            // Directories are checked before extensions, so a directory named "x.zip" still gets
            // the folder icon.
            if (entryFile.isDirectory()) {
                entry.setIcon(context.getResources().getDrawable(R.drawable.folder48));
            }else if("apt".equalsIgnoreCase(ext)){
            	
            	entry.setIcon(context.getResources().getDrawable(R.drawable.theme_apt));
            }
            else if("zip".equalsIgnoreCase(ext)){
            	
            	entry.setIcon(context.getResources().getDrawable(R.drawable.zip32));
            }
            else if("txt".equalsIgnoreCase(ext)){
            	
            	entry.setIcon(context.getResources().getDrawable(R.drawable.text48));
            }
            else if("pdf".equalsIgnoreCase(ext)){
            	
            	entry.setIcon(context.getResources().getDrawable(R.drawable.pdf32));
            }
            else if("xml".equalsIgnoreCase(ext)){
            	
            	entry.setIcon(context.getResources().getDrawable(R.drawable.xml32));
            }
            else if("jpg".equalsIgnoreCase(ext)
            || "png".equalsIgnoreCase(ext)
            || "gif".equalsIgnoreCase(ext)
            || "a".equalsIgnoreCase(ext)
            || "b".equalsIgnoreCase(ext)){
            	
            	entry.setIcon(context.getResources().getDrawable(R.drawable.image48));
            }else{
            	 
            	entry.setIcon(context.getResources().getDrawable(R.drawable.unknow32));
            }
          
        }
        
        
        // Runs whether or not an icon was chosen above, including one set earlier through setIcon.
        entry.setIcon(IconUtils.createIconDrawable(entry.getIcon(),this.getContext()));
        entry.iconLoaded=true;
        }
        
        // Marquee settings are reapplied on every bind because rows are recycled.
        holder.nameView.setSingleLine(true);
        holder.nameView.setMarqueeRepeatLimit(100);
        holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
      
        holder.iconView.setImageDrawable(entry.getIcon());
        holder.nameView.setText(entry.getDisplayName());
        return resultView;
    }
}
