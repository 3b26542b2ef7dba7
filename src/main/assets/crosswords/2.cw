 D    
DLLLLL
 L    
 L    
 L    
 L    
