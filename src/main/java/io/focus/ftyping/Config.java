/*
 * Keeps one YAML file at ../SerData/<folder>/<fileName>.yml, relative to the server's working
 * directory. The constructor creates the file if absent, then loads it. The set and clear calls
 * change only the in-memory copy until savedata writes it back to disk. The getters read that
 * in-memory copy.
 */
package io.focus.ftyping;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class Config {

    private  File file;
    private  FileConfiguration config;

    // 为使服务器可以分类存储
    public Config(String folder,String fileName) {
            this.file = new File("../SerData/"+folder, fileName + ".yml");
            createFile(file);
            this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    /**
     * 创建文件（静态）
     * @param file
     */
    public static void createFile(File file) {
            // An existing file is left untouched. If the folder does not exist, createNewFile
            // throws, and the message is only logged.
            if (!file.exists()) {
                try {
                        file.createNewFile();
                } catch (IOException ex) {
                    FormatUtil.sendToConsole(ex.getMessage());
                }
            }
    }

    /**
     * 设置数据
     * @param id
     * @param arg
     */
    public void set(String id,String arg){
        config.set(id,arg);
    }
    public void set(String id,int num){
        config.set(id,num);
    }
    public void set(String id,double num){
        config.set(id,num);
    }
    public void set(String id,ItemStack item){
        config.set(id,item);
    }

    /**
     * 清空数据
     * @param id
     */
    public void clear(String id){
        // Setting null removes the key and everything nested under it.
        config.set(id, null);
    }

    /**
     * 保存数据
     */
    public void savedata(){
        try{
            config.save(file);
        }catch (IOException ex){
            FormatUtil.sendToConsole(ex.getMessage());
        }
    }

    /**
     * 读取数据
     * @param id
     * @return
     */
    public String getString(String id){
        // A missing key gives null here. The number and boolean getters give 0, 0.0 or false
        // instead.
        return config.getString(id);
    }

    public int getInt(String id){
        return config.getInt(id);
    }


    public double getDouble(String id){
        return config.getDouble(id);
    }

    public boolean getBoolean(String id){
        return config.getBoolean(id);
    }

    public ItemStack getItemStack(String id){
        return config.getItemStack(id);
    }
}
