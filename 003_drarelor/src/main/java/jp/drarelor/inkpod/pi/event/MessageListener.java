/*
 * Receives plugin messages; replies sent through replyMessage arrive on the EDT.
 */
package jp.drarelor.inkpod.pi.event;

import java.util.EventListener;

/**
 * ツール間でのメッセージをリスンするリスナー.
 */
public interface MessageListener extends EventListener {
    
    
    public void messageReceived(MessageEvent e);
    
    
}
